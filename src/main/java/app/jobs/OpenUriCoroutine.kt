/*
 * Registers the URI as a trigger through the repository's measurementApi.
 */
package app.jobs

import android.net.Uri

suspend fun PageRepository.openUri(uri: Uri) {
    measurementApi.registerTrigger(uri)
}
