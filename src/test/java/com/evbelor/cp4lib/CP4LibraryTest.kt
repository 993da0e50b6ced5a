package com.evbelor.cp4lib

import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.evbelor.cp4lib.listener.DeviceInfoListener
import com.evbelor.cp4lib.standin.CP4PrinterStandIn
import com.evbelor.cp4lib.utils.CP4Discovery
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
/** The library against the printer stand-in: discovery, connection, status, a print and a firmware upload. */
class CP4LibraryTest {
    private val printer = CP4PrinterStandIn()
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        printer.start(); printer.pointLibraryHere()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        CP4Helper.init(app)
    }
    @After fun tearDown() { CP4Helper.disconnect(); printer.stop() }

    @Test fun talksToThePrinter() {
        var found: CP4Printer? = null
        val d = CP4Discovery(); d.startDiscovery { found = it }
        waitFor("discovery") { found != null }; d.stopDiscovery()
        assertEquals("127.0.0.1", found!!.addr)
        assertTrue(CP4Helper.connectPrinter(found!!.addr))
        assertTrue(CP4Helper.isConnect())
        assertEquals("CP4SN0001", CP4Helper.getSN())
        var version: String? = null
        CP4Helper.setDeviceInfoListener(object : DeviceInfoListener { override fun onVersion(v: String?) { version = v }; override fun onElectricity(e: String?) {} })
        CP4Helper.getDevStatus()
        waitFor("version") { version == "1.2.3" }
        var model: String? = null
        CP4Helper.getModel { model = it }
        waitFor("model") { model == "CP4000" }
        val errors = mutableListOf<Int>()
        CP4Helper.setResultListener { r -> if (r.code.toInt() == -61) (r.data as List<*>).forEach { errors += (it as com.evbelor.cp4lib.data.ErrStatus).code } }
        printer.setErrors(CP4PrinterStandIn.ERR_NO_PAPER)
        waitFor("paper error") { 1 in errors }
        printer.setErrors(0)
        val states = mutableListOf<Int>()
        CP4Helper.setPrintListener { states += it }
        assertTrue(CP4Helper.print(byteArrayOf(-1, -40, 1, 2, 3)))
        waitFor("print") { 7 in states }
        assertEquals(1, printer.jobs.size)
        val progress = mutableListOf<Int>()
        val ok = CP4Helper.updateFrameworkV2(ByteArrayInputStream(CP4PrinterStandIn.FIRMWARE_MAGIC + byteArrayOf(2, 0, 1) + ByteArray(20000)), object : com.evbelor.cp4lib.listener.UpdateProgressListener {
            override fun getProgress(p: Int) { progress += p }
            override fun onVerification(v: Byte) {}
            override fun sendProgress(p: Int) {}
        })
        assertTrue(ok); assertEquals(100, progress.last())
        CP4Helper.getDevStatus()
        waitFor("version2") { version == "2.0.1" }
    }

    private fun waitFor(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
