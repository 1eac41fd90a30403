/*
 * Checks that a key without the separator fails validateKey and makes decodeKey throw
 * IllegalArgumentException.
 */
package io.horizon.chess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class LicenseCheckerTest {
    @Test
    public void malformedKeyIsRefused() {
        LicenseChecker checker = new LicenseChecker();
        assertFalse(checker.validateKey("chess", "no-separator"));
        assertThrows(IllegalArgumentException.class, () -> checker.decodeKey("no-separator"));
    }
}
