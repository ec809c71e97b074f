/*
 * Shows the about_us title and about_text through ReaderActivity's reading screen.
 */
package appp.developeer.anandGarbo

class About_us : ReaderActivity(R.string.about_us, R.string.about_text)
