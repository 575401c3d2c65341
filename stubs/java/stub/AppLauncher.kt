// Launcher for trying the app here, where Robolectric is its host (there is no device): it does
// the host's part only. It starts the backend stand-in (port: smart119.port, default 8119),
// launches MainActivity as a user would, and saves the first screen to target/first-screen.png.
// Run: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
package stub

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.example.smart119.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val server = BackendServer.start(System.getProperty("smart119.port", "8119").toInt())
        System.setProperty("smart119.baseUrl", server.baseUrl())
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/first-screen.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("first screen saved to ${file.absolutePath}")
        } finally {
            server.stop()
        }
    }
}
