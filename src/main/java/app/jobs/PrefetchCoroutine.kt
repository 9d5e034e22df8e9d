/*
 * Asks measurementApi for its status and returns the result unchanged.
 */
package app.jobs

suspend fun PageRepository.prefetch(): MeasurementApiStatus {
    return measurementApi.getMeasurementApiStatus()
}
