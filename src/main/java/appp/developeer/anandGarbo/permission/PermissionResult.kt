/*
 * Callbacks for a permission request; ActivityManagePermission reports each answer through at most
 * one.
 */
package appp.developeer.anandGarbo.permission

interface PermissionResult {
    fun permissionGranted()
    fun permissionDenied()
    fun permissionForeverDenied()
}
