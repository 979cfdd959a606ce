package app.crypto.format

import app.core.common.data.util.extensions.bytesToString
import cloud.elnovik.treasure.data.models.keys.DkData
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.macs.HMac
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.util.Strings
import org.bouncycastle.util.encoders.Hex
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.SecureRandom

class PasswordKeyDeriver {
    /**
     * Generate key from password
     * @param password password to derive the key from
     * @return DkData
     */
    fun deriveKey(password: String): DkData {
        val salt = ByteArray(16)
        // A new 16-byte random salt on each call, so the same password gives a different key each
        // time. The salt is returned in DkData so the key can be derived again.
        val sr = SecureRandom.getInstance("SHA1PRNG")
        sr.nextBytes(salt)
        val roundCount = 100000
        // dkLen is in bits: 256 gives a 32-byte key (see keyLength).
        val dkLen = 256
        return this.pbkdf2(password, salt, roundCount, dkLen)
    }

    fun pbkdf2(password: String, salt: ByteArray, iterationCount: Int, dkLen: Int): DkData {
        val passwordChars = password.toCharArray()
        val mac = HMac(SHA256Digest())
        val hLen = mac.macSize
        val block = ByteArray(hLen)

        // Encode the password as UTF-8 bytes
        val stream = ByteArrayOutputStream()
        try {
            Strings.toUTF8ByteArray(passwordChars, stream)
        } catch (e: IOException) {
            throw IllegalStateException("cannot encode string to byte array!")
        }
        val passwordBytes = stream.toByteArray()

        val keyLength = dkLen / 8 // byte length
        // Number of hLen-sized blocks, rounded up. For example, keyLength 32 with hLen 32 gives 1
        // block, and with hLen 20 gives 2.
        val l = (keyLength + hLen - 1) / hLen
        // Big-endian 32-bit block counter. It starts at zero and is incremented before each block,
        // so the first block uses 1.
        val i = ByteArray(4)
        val mLen = l * hLen
        val out = ByteArray(mLen)
        val key = KeyParameter(passwordBytes)

        // Initialise the HMAC with the password as key (HMac derives the inner and outer pads)
        mac.init(key)

        var outOffset = 0
        var iCodeI = 1
        while (iCodeI <= l) {
            // Increment the big-endian block counter in 'i'
            var j = 3
            while (true) {
                // When a byte wraps to zero, the carry moves into the next more significant byte.
                i[j]++
                if (i[j].toInt() != 0) {
                    break
                }
                j--
            }

            // Zero is rejected. A negative count skips the loop below, leaving only the first
            // HMAC.
            if (iterationCount == 0) {
                throw IllegalArgumentException("iteration count must be at least 1.")
            }

            // initial hmac of salt + block counter
            mac.update(salt, 0, salt.size)
            mac.update(i, 0, 4)
            mac.doFinal(block, 0)
            System.arraycopy(block, 0, out, outOffset, hLen)

            // perform remaining iterations, xor-ing each result into 'out'
            for (ki in 1 until iterationCount) {
                mac.update(block, 0, hLen)
                mac.doFinal(block, 0)

                var k = 0
                while (k != hLen) {
                    val index = outOffset + k
                    out[index] = (block[k].toInt() xor out[index].toInt()).toByte()
                    k++
                }
            }

            // Each block fills the next hLen bytes of out.
            outOffset += hLen
            iCodeI++
        }

        // Copy the requested key length out of the output buffer
        if (keyLength < 0) {
            val sb = StringBuffer(0)
            sb.append(" > ").append(keyLength)
            throw IllegalArgumentException(sb.toString())
        }
        val result = ByteArray(keyLength)
        if (mLen < keyLength) {
            System.arraycopy(out, 0, result, 0, mLen)
        } else {
            System.arraycopy(out, 0, result, 0, keyLength)
        }
        val derivedKey = KeyParameter(result, 0, keyLength)

        // Returns the salt, round count and bit length with the key, so pbkdf2 can be rerun with
        // the same inputs.
        return DkData(
            Hex.toHexString(salt),
            iterationCount,
            dkLen,
            derivedKey.key.bytesToString())
    }
}
