/*
 * Robolectric screen checks for three activities. Each one builds the activity, usually from an
 * intent carrying a serializable bean, then reads views by id. The stick check also runs a
 * loopback HTTP server that serves a freshly encoded 4 by 3 PNG, then waits until the image view
 * receives it, which shows that the served bytes were fetched and decoded.
 */
package com.branevan.page_ddjx.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.CalendarView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branevan.page_ddjx.R
import com.branevan.page_ddjx.bean.Matter
import com.branevan.page_ddjx.bean.Record
import com.branevan.page_ddjx.bean.Stick
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Every screen receives its bean as one serializable extra under the same fixed key.
     */
    private fun intent(cls: Class<*>, extra: java.io.Serializable) =
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra("", extra)

    @Test
    fun classificationListsTheMattersOfARecordUnderItsType() {
        val record = Record("Important", listOf(Matter("Pay rent", "", "Important", "2026-12-20"), Matter("Call mum", "sunday", "Important", "2026-12-21")))
        val activity = Robolectric.buildActivity(ClassificationActivity::class.java, intent(ClassificationActivity::class.java, record)).setup().get()
        // Idling runs the work posted during setup, so the RecyclerView has laid out both rows
        // before childCount is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Important", activity.findViewById<TextView>(R.id.name).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.mattersRecyclerView)
        assertEquals(2, list.childCount)
        // Row 1 is the second matter, so the rows keep the record's order.
        assertEquals("Call mum", list.getChildAt(1).findViewById<TextView>(R.id.matterTitle).text.toString())
    }

    @Test
    fun stickShowsNumberExplanationsAndTheFetchedImage() {
        // Encodes a 4x3 bitmap as PNG; the quality of 100 is ignored by the lossless PNG format.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 lets the OS pick a free port, which is read back through server.address.port; a
        // backlog of 0 takes the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Sending the exact length lets the client read the whole image.
        server.createContext("/stick.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { b -> b.write(png) } }
        server.start()
        try {
            val stick = Stick("http://127.0.0.1:${server.address.port}/stick.png", "Fair winds", listOf("Work: steady", "Home: calm"))
            val activity = Robolectric.buildActivity(StickActivity::class.java, intent(StickActivity::class.java, stick)).setup().get()
            // The title is expected to show the number 1 for this stick.
            assertEquals("1", activity.findViewById<TextView>(R.id.title).text.toString())
            assertEquals("Fair winds", activity.findViewById<TextView>(R.id.explanation).text.toString())
            // The two explanation lines are joined by a newline.
            assertEquals("Work: steady\nHome: calm", activity.findViewById<TextView>(R.id.echoExplanation).text.toString())
            val image = activity.findViewById<ImageView>(R.id.image)
            // Polls for up to 10 seconds, sleeping 20 ms and idling the main looper each time so
            // that callbacks posted by the download run; on timeout the drawable stays null and
            // the cast below throws.
            val end = System.currentTimeMillis() + 10_000
            while (image.drawable == null && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            val bitmap = (image.drawable as BitmapDrawable).bitmap
            assertEquals(4, bitmap.width)
            assertEquals(3, bitmap.height)
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            server.stop(0)
        }
    }

    @Test
    fun matterAdditionOpensWithItsViewsAndBackCloses() {
        val activity = Robolectric.buildActivity(MatterAddition::class.java).setup().get()
        assertNotNull(activity.findViewById<EditText>(R.id.title))
        assertNotNull(activity.findViewById<EditText>(R.id.note))
        assertNotNull(activity.findViewById<Switch>(R.id.isImportant))
        assertNotNull(activity.findViewById<CalendarView>(R.id.completeDate))
        assertEquals("Confirm", activity.findViewById<TextView>(R.id.confirm).text.toString())
        // Clicking back must finish the activity.
        activity.findViewById<ImageView>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }
}
