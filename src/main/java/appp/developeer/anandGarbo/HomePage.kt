/*
 * Runs the app's home screen: on creation it applies a stored language choice or, when none is
 * stored, opens a language dialog, then builds the navigation drawer, two tappable tiles and a
 * full-screen ad. A language choice moves from the single-choice dialog into the lang field. On OK
 * it passes through changeLocale, is written under "language" in the Language_Change preferences,
 * and this activity restarts, so the next onCreate finds the stored code. The exit dialog and
 * several drawer items share one interstitial ad, which initView must create first, since those
 * handlers read it without a check.
 */
package appp.developeer.anandGarbo

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import appp.developeer.anandGarbo.permission.ActivityManagePermission
import appp.developeer.anandGarbo.permission.PermissionResult

import com.google.android.gms.ads.InterstitialAd

import kotlinx.android.synthetic.main.activity_navigation_view.*

import java.util.Locale

class HomePage : ActivityManagePermission(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var  myLocale: Locale
    /**
     * Index of the checked row in the language dialog; starting at 0 preselects the first
     * (English) row, and each tap overwrites it.
     */
    internal var inputSelection: Int = 0
    internal var selected_String: String? = null
    lateinit var sharedpreferences: SharedPreferences
    internal var lang_name: String? = null
    /**
     * Language code applied when OK is pressed; every tap first resets it to "en" before matching
     * the tapped label.
     */
    internal var lang: String = "en"
    /**
     * Key under which the tapped row index is saved in MY_SHARED_PREF.
     */
    internal val KEY_SAVED_RADIO_BUTTON_INDEX: String = "SAVED_RADIO_BUTTON_INDEX"

    private val TAG = "NavigationView"

    private lateinit var service: IAudioPlayerService

    lateinit var seekBar: SeekBar
    lateinit var pause: ImageView
    lateinit var stop: ImageView
    lateinit var play: ImageView
    lateinit var songCurrentDurationLabel: TextView
    lateinit var songTotalDurationLabel: TextView

    private var mp: MediaPlayer? = null

    private val JUMP_OFFSET = 3000

    /**
     * Created in initView; being lateinit, any read before initView runs throws.
     */
    internal lateinit var mAdMobInterstitialAd: InterstitialAd

    lateinit var handler: Handler

    lateinit var tv_data: TextView
    lateinit var ivbell: ImageView
    lateinit var ivshankh: ImageView
    lateinit var mpbell: MediaPlayer
    lateinit var mpshank: MediaPlayer


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedpreferences = applicationContext.getSharedPreferences("Language_Change", Context.MODE_PRIVATE)
        lang_name = sharedpreferences.getString("language", null)
        println("language"+lang_name)
        // Null means no language has been saved yet, so the dialog is shown; a stored empty string
        // fails the length check and leaves the current locale as it is.
        if (lang_name != null) {
            if (lang_name!!.length > 0) {
                changeLocale(lang_name!!)
            }
        } else {
            show_language_popup()
        }
        // Runs after changeLocale, so the layout and the getString calls below resolve text
        // against the updated configuration.
        setContentView(R.layout.activity_navigation_view)
        // Status bar coloring needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.toolbar_color)
        }
        setSupportActionBar(toolbar)

        supportActionBar!!.setTitle(getString(R.string.home))
        // All three permission outcomes are ignored, so the screen builds the same way whatever
        // the user answers.
        permissionCheck()

        initView()

        // Ties the toolbar's drawer icon to drawer_layout; syncState makes the icon match whether
        // the drawer is open.
        val toggle = ActionBarDrawerToggle(
                this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener(this)
    }

    private fun permissionCheck() {
        askCompactPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionResult {
            override fun permissionGranted() {

            }

            override fun permissionDenied() {

            }

            override fun permissionForeverDenied() {

            }
        }
        )
    }

    private fun initView() {

        val title = findViewById<TextView>(R.id.txt1)
        title.setText(getString(R.string.nav_garbo))

        val title1 = findViewById<TextView>(R.id.txt2)
        title1.setText(getString(R.string.bavani))

        // The two tiles open the same screens as the nav_garbo and nav_bavani drawer items.
        findViewById<RelativeLayout>(R.id.rl1).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@HomePage, Main4Activity::class.java))
            }

        })

        findViewById<RelativeLayout>(R.id.rl2).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@HomePage, Main3Activity::class.java))
            }

        })

        // Loading is asynchronous; isLoaded stays false until the ad arrives, and the handlers
        // that show it fall back to a log line until then.
        mAdMobInterstitialAd = InterstitialAd(this)
        mAdMobInterstitialAd.adUnitId = getString(R.string.interstitial_full_screen_ad)
        mAdMobInterstitialAd.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
        mAdMobInterstitialAd.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {

            }
        }
    }

    override fun onBackPressed() {
        // The first back press only closes an open drawer; with the drawer closed, a confirmation
        // dialog decides whether to leave.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setMessage("Are you sure you want to exit from the application?")
            // Yes calls the default back handling, which closes this activity.
            builder.setPositiveButton("Yes") { dialog, which ->
                super@HomePage.onBackPressed()
                dialog.dismiss()
            }
            // No keeps the user here and shows the interstitial if it has finished loading.
            builder.setNegativeButton("No") { dialog, which ->
                dialog.dismiss()
                if (mAdMobInterstitialAd.isLoaded) {
                    mAdMobInterstitialAd.show()
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.")
                }
            }
            builder.create().show()
        }
    }

    /**
     * Each item starts an activity or an intent, then the drawer closes; returning true marks the
     * item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.nav_home -> {
                // Starts a fresh HomePage on top of this one rather than returning to it.
                startActivity(Intent(this, HomePage::class.java))
            }
            R.id.nav_garbo -> {
                startActivity(Intent(this, Main4Activity::class.java))
            }

            R.id.nav_bavani -> {
                startActivity(Intent(this, Main3Activity::class.java))
            }

            R.id.nav_about_us -> {
                // The ad and the next screen start in the same tap, so the ad is shown over the
                // screen being opened.
                if (mAdMobInterstitialAd.isLoaded) {
                    mAdMobInterstitialAd.show()
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.")
                }
                startActivity(Intent(this, About_us::class.java))
            }

            R.id.nav_send -> {
                if (mAdMobInterstitialAd.isLoaded) {
                    mAdMobInterstitialAd.show()
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.")
                }
                // The market scheme targets an installed store app; if nothing handles it,
                // ActivityNotFoundException sends the same package id to the web store page
                // instead.
                val uri = Uri.parse("market://details?id=" + packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store out of this app's back stack, while NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + packageName)))
                }

            }

            R.id.nav_more -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")))
            }

            R.id.nav_share -> {
                // The shared text is the web store link for this package, sent as plain text to
                // whatever app the user picks.
                val uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                System.out.println("Link in >>>" + uri)
                val i = Intent(Intent.ACTION_SEND)
                i.putExtra(Intent.EXTRA_TEXT, "" + uri)
                i.type = "text/plain"
                startActivity(i)
            }

            R.id.nav_settings -> {
                if (mAdMobInterstitialAd.isLoaded) {
                    mAdMobInterstitialAd.show()
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.")
                }
                val intent = Intent(this,Settings::class.java)
                // Tags the launch with "activityname" set to "navi" for the Settings screen.
                intent.putExtra("activityname","navi")
                startActivity(intent)
            }

        }
        //close navigation drawer
        drawer_layout.closeDrawer(GravityCompat.START)
        // Returns true for every item, including ids matched by no branch.
        return true
    }

    /**
     * Show Language Selection Pop UP
     */
    fun show_language_popup() {
        // Gujarati is offered only on API 21 or later, so older devices see two rows and index 2
        // never occurs there.
        var items : Array<String>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            items = arrayOf(getString(R.string.btn_en), getString(R.string.btn_hi), getString(R.string.btn_GUJ))
        } else {
           items = arrayOf(getString(R.string.btn_en), getString(R.string.btn_hi))
        }

        val builder = AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
        builder.setTitle(getString(R.string.language_Settings))
        // Maps a tapped label to a code by comparing it, ignoring case, with the same string
        // resources that built the list; tapping row 1 sets inputSelection to 1 and lang to "hi".
        builder.setSingleChoiceItems(items, inputSelection
        ) { dialogInterface, i ->
            lang  = "en"
            inputSelection = i
            selected_String = items[i]
            if (selected_String != null) {
                if (selected_String!!.equals(getString(R.string.btn_en), ignoreCase = true)) {
                    lang = "en"
                } else if (selected_String!!.equals(getString(R.string.btn_hi), ignoreCase = true)) {
                    lang = "hi"
                } else if (selected_String!!.equals(getString(R.string.btn_GUJ), ignoreCase = true)) {
                    lang = "gu"
                }
            }
            // Runs on every tap, before OK or Cancel, so MY_SHARED_PREF holds the last tapped row
            // even if the dialog is cancelled.
            SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, inputSelection)
        }


        // OK applies the code, saves it with a synchronous commit, then replaces this activity
        // with a new HomePage, whose onCreate reads the saved code and skips the dialog.
        builder.setPositiveButton("OK"){dialogInterface, which ->
            changeLocale(lang)
            val editor = applicationContext.getSharedPreferences("Language_Change", Context.MODE_PRIVATE).edit()
            editor.putString("language", lang)
            editor.commit()
            dialogInterface.dismiss()
            startActivity(Intent(this, HomePage::class.java))
            finish()
        }

        // Cancel writes nothing to Language_Change, so the dialog appears again on the next
        // onCreate.
        builder.setNegativeButton("Cancel"){dialogInterface, which ->
            dialogInterface.dismiss()

        }

        val mAlertDialog = builder.show()

        // Dialog buttons exist only after show(), so they can be recolored only from this point
        // on.
        mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColorStateList(R.color.red_500))
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColorStateList(R.color.toolbar_color))



    }



    /**
     * Save Preference when Language change Dialog Changed
     */
    private fun SavePreferences(key: String, value: Int) {
        // A different preferences file from Language_Change; onCreate reads only Language_Change,
        // not this one.
        val sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stores the row index under the given key and, alongside it, the current lang under
        // "lanname".
        editor.putInt(key, value)

        editor.putString("lanname", lang)
        editor.commit()
    }


    /**
     * @param lang language code to change the app language
     */
    fun changeLocale(lang: String) {
        // An empty code returns early and keeps the current locale.
        if (lang.equals("", ignoreCase = true))
            return
        myLocale = Locale(lang)
        // Sets the process-wide default locale, then pushes a fresh Configuration carrying it into
        // the base context's resources so later string lookups use it.
        Locale.setDefault(myLocale)
        val config = Configuration()
        config.locale = myLocale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }

    /**
     * Shows the ad only once it has loaded, and does nothing otherwise.
     */
    private fun showInterstitialAd() {
        if (mAdMobInterstitialAd.isLoaded) {
            mAdMobInterstitialAd.show()
        }
    }
}
