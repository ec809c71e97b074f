/*
 * Lets the user pick one of three languages with radio buttons and checks the button whose index
 * was saved before. Each change writes the index and its language code to MY_SHARED_PREF and the
 * code alone to Language_Change, where HomePage reads it. When the activityname extra is "navi",
 * Settings then starts HomePage and finishes itself.
 */
package appp.developeer.anandGarbo

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.RadioButton
import android.widget.RadioGroup

/** Reads and writes the language choice that HomePage's SavePreferences saves. */
class Settings : AppCompatActivity() {

    /**
     * Indexed by the radio button's position in the group, so button 2 saves "gu".
     */
    private val codes = arrayOf("en", "hi", "gu")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val group = findViewById<RadioGroup>(R.id.radio_group)
        // With no saved index, getInt falls back to 0 and the first button is checked.
        val preferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE)
        (group.getChildAt(preferences.getInt("SAVED_RADIO_BUTTON_INDEX", 0)) as RadioButton).isChecked = true
        group.setOnCheckedChangeListener { radioGroup, checkedId ->
            val index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId))
            preferences.edit().putInt("SAVED_RADIO_BUTTON_INDEX", index).putString("lanname", codes[index]).commit()
            getSharedPreferences("Language_Change", MODE_PRIVATE).edit().putString("language", codes[index]).commit()
            // Opened from the drawer, it goes back to a HomePage shown in the chosen language.
            if (intent.getStringExtra("activityname") == "navi") {
                startActivity(Intent(this, HomePage::class.java))
                finish()
            }
        }
    }
}
