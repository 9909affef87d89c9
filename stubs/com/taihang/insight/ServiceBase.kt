// Stand-in for the camera's SDK, which is served nowhere: its video service keeps the size it was last set to.
package com.taihang.insight

class ServiceBase private constructor() {
    val videoService = VideoService()

    class VideoService {
        var width = 0
        var height = 0

        fun SetResolution(width: Int, height: Int) {
            this.width = width
            this.height = height
        }
    }

    companion object {
        private val servcieBase = ServiceBase()

        @JvmStatic
        fun getServcieBase() = servcieBase
    }
}
