// Stand-in for the img.ly SDK's Trace helper (not served by any registry): the current stack as text, for log messages.
package ly.img.android.pesdk.utils

object Trace {
    @JvmStatic
    fun stackAll(): String = Thread.currentThread().stackTrace.drop(2).joinToString("\n") { "  at $it" }
}
