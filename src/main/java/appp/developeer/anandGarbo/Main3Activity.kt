/*
 * A ReaderActivity screen showing the bavani title and the bavani_text string.
 */
package appp.developeer.anandGarbo

class Main3Activity : ReaderActivity(R.string.bavani, R.string.bavani_text)
