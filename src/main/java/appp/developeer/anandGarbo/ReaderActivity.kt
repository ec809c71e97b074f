package appp.developeer.anandGarbo

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

/** A reading screen: its title and its text in a scrolling TextView. */
open class ReaderActivity(private val titleId: Int, private val textId: Int) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reader)
        setTitle(titleId)
        findViewById<TextView>(R.id.tv_data).setText(textId)
    }
}
