/*
 * Robolectric tests that start HomePage through the launcher intent and then act on its cards,
 * drawer, dialogs and permission requests. Each test checks what HomePage leaves behind: shared
 * preferences, the activity it started, and that activity's title and text. The Language_Change
 * and MY_SHARED_PREF preference files link HomePage's language dialog and Settings. Interstitial
 * use is seen through InterstitialAd.isLoaded, which loadAd sets and show() clears.
 */
package appp.developeer.anandGarbo

import android.Manifest.permission.READ_EXTERNAL_STORAGE as READ
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE as WRITE
import android.app.Activity
import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.*
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat.START
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.*
import appp.developeer.anandGarbo.permission.PermissionResult
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * Robolectric supplies the Android framework on the JVM, so activities are built here without a
 * device.
 */
@RunWith(RobolectricTestRunner::class)
class HomePageTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The Play Store web page of this package; the rate and share tests expect exactly this
     * string.
     */
    private val web = "http://play.google.com/store/apps/details?id=appp.developeer.anandGarbo"

    private fun prefs(name: String) = app.getSharedPreferences(name, MODE_PRIVATE)

    /** Starts HomePage from the launcher intent, with [language] saved (none when null). */
    private fun start(language: String? = ""): HomePage {
        // Only null leaves the language key unwritten: languagePickerAtFirstStart relies on that
        // to get the picker, while startsFromTheLauncher, with the default written, expects no
        // dialog.
        if (language != null) prefs("Language_Change").edit().putString("language", language).commit()
        return open(app.packageManager.getLaunchIntentForPackage(app.packageName), HomePage::class.java)
    }

    private fun <T : Activity> open(intent: Intent?, type: Class<T>): T {
        // Fails on a null intent or on one naming another activity, so every screen a test opens
        // is also checked for where it came from.
        assertEquals(type.name, intent!!.component!!.className)
        // setup() runs the create, start and resume steps, so the activity's onCreate has already
        // run when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Runs the main-looper work posted within the next second, such as drawer animations and
     * dialog callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Null until a dialog has been shown in the current test.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    private fun click(button: Int) {
        // Clicks a button of the latest dialog, then lets its posted work run.
        dialog().getButton(button).performClick()
        idle()
    }

    /** Does [action] with the drawer open, checks that it closed, returns what was started. */
    private fun withDrawerOpen(home: HomePage, action: () -> Unit): Intent? {
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opens without animation; the close that the action triggers is animated and still has to
        // be driven.
        drawer.openDrawer(START, false)
        idle()
        action()
        idle()
        drawer.computeScroll() // the frame that ends the slide: Robolectric draws none
        idle()
        // Every drawer action, back included, must leave the drawer closed.
        assertFalse(drawer.isDrawerOpen(START))
        // nextStartedActivity removes the intent it returns, so a later call sees only later
        // starts, or null.
        return shadowOf(home).nextStartedActivity
    }

    private fun select(home: HomePage, id: Int) =
            withDrawerOpen(home) { home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0) }

    private fun assertReads(type: Class<out Activity>, title: Int, textId: Int, vararg intents: Intent?) {
        for (intent in intents) {
            val screen = open(intent, type)
            // Title and text are compared with the string resources, so they follow whatever
            // language is saved.
            assertEquals(app.getString(title), screen.title.toString())
            assertEquals(app.getString(textId), text(screen, R.id.tv_data))
        }
    }

    private fun assertCardAndItemOpen(card: Int, item: Int, type: Class<out Activity>, title: Int, textId: Int) {
        val home = start()
        home.findViewById<View>(card).performClick()
        // The card's intent is taken before select runs, so both the card and the drawer item must
        // start the same reader screen.
        assertReads(type, title, textId, shadowOf(home).nextStartedActivity, select(home, item))
    }

    @Test
    fun startsFromTheLauncher() {
        val home = start()
        // The language key that start() wrote keeps the first-start picker from showing.
        assertNull(dialog())
        assertEquals("Home", home.supportActionBar!!.title)
        assertEquals(home.getColor(R.color.toolbar_color), home.window.statusBarColor)
        assertEquals("Garbo", text(home, R.id.txt1))
        assertEquals("Bavani", text(home, R.id.txt2))
        assertNotNull(home.findViewById<Toolbar>(R.id.toolbar).navigationIcon)
        // An interstitial is already loaded once HomePage is set up.
        assertTrue(home.mAdMobInterstitialAd.isLoaded)
    }

    @Test
    fun languagePickerAtFirstStart() {
        start(null)
        // Three languages are offered, the first one preselected.
        assertEquals(3, shadowOf(dialog()).items.size)
        assertEquals(0, dialog().listView.checkedItemPosition)
        // Dismissing with the negative button saves no language at all.
        click(BUTTON_NEGATIVE)
        assertFalse(dialog().isShowing)
        assertFalse(prefs("Language_Change").contains("language"))

        // The language key is still missing, so a second start shows the picker again.
        val home = start(null)
        // Choosing item 1 saves its index and the code "hi" at once, before any confirmation.
        shadowOf(dialog()).clickOnItem(1)
        assertEquals(1, prefs("MY_SHARED_PREF").getInt("SAVED_RADIO_BUTTON_INDEX", -1))
        assertEquals("hi", prefs("MY_SHARED_PREF").getString("lanname", null))
        // Confirming copies the code to Language_Change and restarts HomePage: the old one
        // finishes and the new one shows the Hindi title.
        click(BUTTON_POSITIVE)
        assertEquals("hi", prefs("Language_Change").getString("language", null))
        assertTrue(home.isFinishing)
        assertEquals("होम", open(shadowOf(home).nextStartedActivity, HomePage::class.java).supportActionBar!!.title)
    }

    @Test
    fun savedLanguageAppliedAtStart() {
        // A code saved before start selects the resources, so the title and the first card come
        // out in Hindi.
        val home = start("hi")
        assertEquals("होम", home.supportActionBar!!.title)
        assertEquals("गरबो", text(home, R.id.txt1))
    }

    @Test
    fun storagePermission() {
        val home = start()
        val shadow = shadowOf(home)
        val answers = mutableListOf<String>()
        val result = object : PermissionResult {
            override fun permissionGranted() { answers += "granted" }
            override fun permissionDenied() { answers += "denied" }
            override fun permissionForeverDenied() { answers += "forever" }
        }
        // Replays the system's answer to the last request, giving [grants] in the same order as
        // its permission names.
        fun answer(vararg grants: Int) = shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadow.lastRequestedPermission.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants))
        // READ is already held here, so each request must ask for WRITE only; the rationale flag
        // decides between denied and forever denied.
        fun ask(grant: Int, rationale: Boolean) {
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(WRITE, rationale)
            home.askCompactPermissions(arrayOf(READ, WRITE), result)
            assertEquals(listOf(WRITE), shadow.lastRequestedPermission.requestedPermissions.toList())
            answer(grant)
        }
        assertEquals(listOf(READ, WRITE), shadow.lastRequestedPermission.requestedPermissions.toList())
        answer(PERMISSION_GRANTED, PERMISSION_DENIED) // HomePage's own request at start
        // The replayed answer only reports a result, so READ is granted here to count as held from
        // now on.
        shadowOf(app).grantPermissions(READ)
        // Granted gives "granted"; denied while a rationale would still be shown gives "denied";
        // denied without one gives "forever".
        ask(PERMISSION_GRANTED, true)
        ask(PERMISSION_DENIED, true)
        ask(PERMISSION_DENIED, false)
        shadowOf(app).grantPermissions(WRITE)
        // With both permissions held, no request is made and "granted" comes straight back.
        home.askCompactPermissions(arrayOf(READ, WRITE), result)
        assertEquals(listOf("granted", "denied", "forever", "granted"), answers)
    }

    @Test
    fun garboScreen() = assertCardAndItemOpen(R.id.rl1, R.id.nav_garbo, Main4Activity::class.java, R.string.nav_garbo, R.string.garbo_text)

    @Test
    fun bavaniScreen() = assertCardAndItemOpen(R.id.rl2, R.id.nav_bavani, Main3Activity::class.java, R.string.bavani, R.string.bavani_text)

    @Test
    fun drawerHome() {
        val home = start()
        // The drawer's home item starts another HomePage.
        open(select(home, R.id.nav_home), HomePage::class.java)
    }

    @Test
    fun aboutUsShowsTheLoadedInterstitial() {
        val home = start()
        assertReads(About_us::class.java, R.string.about_us, R.string.about_text, select(home, R.id.nav_about_us))
        // Opening About us shows the interstitial that was loaded at start, so it is no longer
        // loaded.
        assertFalse(home.mAdMobInterstitialAd.isLoaded)
    }

    @Test
    fun rateOpensTheStoreOrItsWebPage() {
        val home = start()
        // Without activity checks the market intent counts as started even though nothing here
        // handles it.
        assertEquals("market://details?id=appp.developeer.anandGarbo", select(home, R.id.nav_send)!!.dataString)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser)
        // Now only resolvable intents may start and just the web page resolves, to the browser
        // registered above, so the web link is expected instead.
        shadowOf(app).checkActivities(true)
        assertEquals(web, select(home, R.id.nav_send)!!.dataString)
    }

    @Test
    fun moreApps() {
        // More apps opens the store's developer page.
        assertEquals("/store/apps/developer", select(start(), R.id.nav_more)!!.data!!.path)
    }

    @Test
    fun share() {
        // Share sends plain text that holds the store's web link.
        val intent = select(start(), R.id.nav_share)!!
        assertEquals("text/plain", intent.type)
        assertEquals(web, intent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun settingsFromTheDrawer() {
        // Index 1 saved here must show as the checked button in Settings.
        prefs("MY_SHARED_PREF").edit().putInt("SAVED_RADIO_BUTTON_INDEX", 1).commit()
        val home = start()
        val intent = select(home, R.id.nav_settings)
        // The navi extra is what makes Settings return to HomePage after a choice.
        assertEquals("navi", intent!!.getStringExtra("activityname"))
        // Going to Settings also shows the interstitial.
        assertFalse(home.mAdMobInterstitialAd.isLoaded)
        val settings = open(intent, Settings::class.java)
        val group = settings.findViewById<RadioGroup>(R.id.radio_group)
        assertTrue((group.getChildAt(1) as RadioButton).isChecked)
        // Clicking button 2 saves index 2 and "gu"; Settings then finishes and starts a HomePage
        // in Gujarati.
        group.getChildAt(2).performClick()
        assertEquals(2, prefs("MY_SHARED_PREF").getInt("SAVED_RADIO_BUTTON_INDEX", -1))
        assertEquals("gu", prefs("Language_Change").getString("language", null))
        assertTrue(settings.isFinishing)
        assertEquals("ગરબો", text(open(shadowOf(settings).nextStartedActivity, HomePage::class.java), R.id.txt1))
    }

    @Test
    fun back() {
        val home = start()
        // With the drawer open, back only closes it and shows no exit dialog.
        withDrawerOpen(home) { home.onBackPressed() }
        assertNull(dialog())

        home.onBackPressed()
        // With the drawer closed, back asks before exiting.
        assertEquals("Are you sure you want to exit from the application?", shadowOf(dialog()).message)
        click(BUTTON_NEGATIVE)
        assertFalse(dialog().isShowing)
        // Cancelling keeps HomePage open, yet the interstitial has been shown anyway.
        assertFalse(home.mAdMobInterstitialAd.isLoaded)
        assertFalse(home.isFinishing)

        home.onBackPressed()
        click(BUTTON_POSITIVE)
        // Confirming the exit finishes HomePage.
        assertTrue(home.isFinishing)
    }
}
