/*
 * Declares IAudioPlayerService as an interface with no members at all.
 */
package appp.developeer.anandGarbo

interface IAudioPlayerService
