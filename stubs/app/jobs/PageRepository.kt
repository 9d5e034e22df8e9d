// Stand-in for the measurement manager that these coroutines extend (outside code, not available
// here); its calls go to the suspend-style wrappers of ads.measurement.MeasurementApi.
package app.jobs

import ads.measurement.MeasurementApi

typealias MeasurementApiStatus = Int

class PageRepository(val measurementApi: MeasurementApi)
