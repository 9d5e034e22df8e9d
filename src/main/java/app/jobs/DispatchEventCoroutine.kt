/*
 * Registers the URI and input event as a source through measurementApi.
 */
package app.jobs

import android.net.Uri
import android.view.InputEvent

suspend fun PageRepository.dispatchEvent(uri: Uri, e: InputEvent) {
    measurementApi.registerSource(uri, e)
}
