/*
 * A ReaderActivity screen showing the nav_garbo title and the garbo_text string.
 */
package appp.developeer.anandGarbo

class Main4Activity : ReaderActivity(R.string.nav_garbo, R.string.garbo_text)
