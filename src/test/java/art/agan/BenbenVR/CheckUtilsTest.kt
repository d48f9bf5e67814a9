/*
 * Checks that isMobile accepts 11-digit numbers with an allowed second digit and rejects a wrong
 * prefix, a wrong length, a non-digit, the empty string and null.
 */
package art.agan.BenbenVR

import com.android.base.tools.CheckUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CheckUtilsTest {
    @Test
    fun mobileNumbers() {
        assertTrue(CheckUtils.isMobile("13912345678"))
        assertTrue(CheckUtils.isMobile("19912345678"))
        for (bad in listOf("12912345678", "1391234567", "139123456789", "23912345678", "1391234567a", "", null)) {
            // The input is the assertion message, so a failure names the rejected value, printed
            // as "null" for null.
            assertFalse(bad.toString(), CheckUtils.isMobile(bad))
        }
    }
}
