package appp.developeer.anandGarbo.permission

import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity

open class ActivityManagePermission : AppCompatActivity() {

    private var permissionResult: PermissionResult? = null

    /** Asks for the permissions not granted yet and reports the answer to permissionResult. */
    fun askCompactPermissions(permissions: Array<String>, permissionResult: PermissionResult) {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return permissionResult.permissionGranted()
        this.permissionResult = permissionResult
        ActivityCompat.requestPermissions(this, missing.toTypedArray(), 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val result = permissionResult ?: return
        permissionResult = null
        val denied = permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
        when {
            // An interrupted request answers with no permissions: nothing was granted.
            permissions.isNotEmpty() && denied.isEmpty() -> result.permissionGranted()
            // The system no longer asks ("don't ask again").
            denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(this, it) } -> result.permissionForeverDenied()
            else -> result.permissionDenied()
        }
    }
}
