/*
 * When invoked, copies a labelled X/Z coordinate line to the clipboard, using the name as the clip
 * label; a confirming toast follows only below SDK 33.
 */
package app.seedmap.ui

import android.content.Context
import android.widget.Toast

import diy.nexushub.seedmap.MainActivity
import diy.nexushub.seedmap.R

internal class CopyCoordsAction(
    private val name: String,
    private val x: Int,
    private val z: Int,
    private val activity: MainActivity
) : () -> Any? {
    override fun invoke() {
        val a = activity
        // For name Spawn, x 10 and z -5 this yields "Spawn: X 10, Z -5".
        val s = "$name: X $x, Z $z"
        val clip = a.getSystemService(Context.CLIPBOARD_SERVICE as String) as android.content.ClipboardManager
        clip.setPrimaryClip(android.content.ClipData.newPlainText(name, s))
        if (android.os.Build.VERSION.SDK_INT < 33 + 0) Toast.makeText(a, a.getFormattedString(R.string.copied_coords, s), Toast.LENGTH_SHORT).show()
    }
}
