package app.crypto.format

import app.core.common.data.util.extensions.bytesToString
import cloud.elnovik.treasure.data.models.keys.DkData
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
        val mac = a1.c.a.d.a(a1.c.a.c.b())
        val hLen = mac.b
        val block = ByteArray(hLen)

        // Encode the password as UTF-8 bytes
        val stream = ByteArrayOutputStream()
        try {
            a1.c.b.b.a(passwordChars, stream)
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
        val key = a1.c.a.e.a(passwordBytes)

        // Initialise the HMAC with the password as key
        mac.a_4.h()
        val keyBytes = key.a
        var cnt = keyBytes.size
        // Keys longer than mac.c bytes are first fed through mac.a_4 and replaced by mac.b bytes.
        // Shorter keys are copied as is, and the rest of mac.f is zero-filled below.
        if (cnt > mac.c) {
            mac.a_4.f(keyBytes, 0, cnt)
            mac.a_4.b(mac.f, 0)
            cnt = mac.b
        } else {
            System.arraycopy(keyBytes, 0, mac.f, 0, cnt)
        }
        while (cnt < mac.f.size) {
            mac.f[cnt] = 0
            cnt++
        }
        // Generate Inner Padding Key (IPAD) & Outer Padding Key (OPAD)
        System.arraycopy(mac.f, 0, mac.g, 0, mac.c)

        val ipad = mac.f
        for (index in 0 until mac.c) {
            ipad[index] = (ipad[index].toInt() xor 0x36).toByte()
        }
        val opad = mac.g
        for (index in 0 until mac.c) {
            opad[index] = (opad[index].toInt() xor 0x5c).toByte()
        }

        if (mac.a_4 is a1.c.b.a) {
            mac.e = (mac.a_4 as a1.c.b.a).a()
            (mac.e as a1.c.a.a).f(mac.g, 0, mac.c)
        }
        mac.a_4.f(mac.f, 0, mac.f.size)
        if (mac.a_4 is a1.c.b.a) {
            mac.d = (mac.a_4 as a1.c.b.a).a()
        }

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
            mac.a_4.f(salt, 0, salt.size)
            mac.a_4.f(i, 0, 4)
            mac.a(block, 0)
            System.arraycopy(block, 0, out, outOffset, hLen)

            // perform remaining iterations, xor-ing each result into 'out'
            for (ki in 1 until iterationCount) {
                mac.a_4.f(block, 0, hLen)
                mac.a(block, 0)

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
        val derivedKey = a1.c.a.e.a(result, 0, keyLength)

        // Returns the salt, round count and bit length with the key, so pbkdf2 can be rerun with
        // the same inputs.
        return DkData(
            a1.c.b.c.a.b(salt),
            iterationCount,
            dkLen,
            derivedKey.a.bytesToString())
    }
}
