/*
 * Inflates every layout file under src/main/res/layout inside an AppCompatActivity with the app's
 * theme. For each layout it scans the accessor sources in the matching folder for R.id references
 * and checks that each id resolves to a view in the inflated tree. Problems are collected instead
 * of thrown, so one run reports every broken layout at once.
 */
package cloud.elnovik.treasure

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Every layout of the app inflates in an activity with the app's theme, and holds each view that the screens' view accessors
 * (stubs/kotlinx/android/synthetic/main/<layout>/) look up in it.
 */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    @Test
    fun everyLayoutInflatesWithTheViewsItsCodeBinds() {
        val context = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(context)
        // The paths are relative to the working directory, so the test expects to run from a
        // folder whose parent holds stubs and src.
        val accessors = File("../stubs/kotlinx/android/synthetic/main")
        val problems = mutableListOf<String>()
        // A file name becomes its R.layout field name by dropping the extension, so x.xml gives
        // the field x; sorting keeps the report order stable.
        for (layout in File("../src/main/res/layout").list()!!.map { it.substringBefore('.') }.sorted()) {
            val root: View = try {
                // Inflated into a fresh FrameLayout with attach true, so root is that parent and
                // findViewById searches the whole layout.
                inflater.inflate(R.layout::class.java.getField(layout).getInt(null), FrameLayout(context), true)
            } catch (e: Exception) {
                // Inflation errors are often wrapped, so the cause is reported when there is one.
                problems += "$layout: ${e.cause ?: e}"
                continue
            }
            // A layout with no accessor folder yields no files here and is only checked for
            // inflating.
            File(accessors, layout).walk().filter { it.isFile }.forEach { file ->
                Regex("""R\.id\.(\w+)""").findAll(file.readText()).map { it.groupValues[1] }.toSet().forEach { id ->
                    if (root.findViewById<View>(R.id::class.java.getField(id).getInt(null)) == null) {
                        problems += "$layout: no view $id for ${file.name}"
                    }
                }
            }
        }
        // Comparing with "" makes a failure print every problem, one per line.
        assertEquals("", problems.joinToString("\n"))
    }
}
