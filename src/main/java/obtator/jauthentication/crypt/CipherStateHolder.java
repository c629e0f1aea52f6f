/*
 * Records, per cipher id, the latest IV and message bytes for each of four message kinds (inbound
 * or outbound, encrypted or signed), plus a running message count and the count at logon, so they
 * can be written to the log on request. Every public setter funnels into setLastMsg, which keeps
 * one entry per kind and replaces it on each call. logStateAndReset logs everything when the
 * session state is nonzero and dumping is enabled, then empties the recorded messages; the
 * counters are not reset. The single enum constant is the shared instance.
 */
package obtator.jauthentication.crypt;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public enum CipherStateHolder {
    INSTANCE;

    private static final Logger s_logger = LogManager.getLogger(CipherStateHolder.class);

    enum MsgType {
        INBOUND_ENCRYPTED, INBOUND_SIGNED, OUTBOUND_ENCRYPTED, OUTBOUND_SIGNED
    }

    /**
     * Only touched inside synchronized methods, so a plain HashMap is used under the instance
     * lock. Inner maps are LinkedHashMaps, so the dump lists message kinds in the order they were
     * first recorded.
     */
    private final Map<Integer, Map<MsgType, KeyMaterial>> m_lastMsgsPerCipher =
            new HashMap<>();

    /**
     * Inbound and outbound messages add to the same count per cipher.
     */
    private final Map<Integer, Integer> m_cipherIdToMsgCount = new ConcurrentHashMap<>();

    private final Map<Integer, Integer> m_cipherIdToLogonMsgIndex = new ConcurrentHashMap<>();

    private volatile boolean m_dumpEnabled = false;

    public void setDumpEnabled(boolean dumpEnabled) {
        m_dumpEnabled = dumpEnabled;
    }

    public void incrementInboundMsgCounter(int cipherId) {
        // merge stores 1 on the first call and otherwise adds 1 atomically, so concurrent
        // increments are not lost.
        m_cipherIdToMsgCount.merge(cipherId, 1, Integer::sum);
    }

    public void incrementOutboundMsgCounter(int cipherId) {
        m_cipherIdToMsgCount.merge(cipherId, 1, Integer::sum);
    }

    public void markLogonMsgIndex(int cipherId) {
        // Snapshots the current count: after two inbound and one outbound message it stores 3, and
        // it stores -1 if nothing was counted for this cipher yet.
        m_cipherIdToLogonMsgIndex.put(cipherId, m_cipherIdToMsgCount.getOrDefault(cipherId, -1));
    }

    public void setLastInboundEncryptedMsg(int cipherId, byte[] iv, byte[] encryptedMsg) {
        // The whole-array overloads pass offset 0 and the full array length.
        setLastInboundEncryptedMsg(cipherId, iv, encryptedMsg, 0, encryptedMsg.length);
    }

    public void setLastInboundEncryptedMsg(int cipherId, byte[] iv, byte[] encryptedMsg, int offset, int length) {
        setLastMsg(MsgType.INBOUND_ENCRYPTED, cipherId, iv, encryptedMsg, offset, length);
    }

    public void setLastInboundSignedMsg(int cipherId, byte[] iv, byte[] signedMsg) {
        setLastInboundSignedMsg(cipherId, iv, signedMsg, 0, signedMsg.length);
    }

    public void setLastInboundSignedMsg(int cipherId, byte[] iv, byte[] signedMsg, int offset, int length) {
        setLastMsg(MsgType.INBOUND_SIGNED, cipherId, iv, signedMsg, offset, length);
    }

    public void setLastOutboundEncryptedMsg(int cipherId, byte[] iv, byte[] encryptedMsg) {
        setLastOutboundEncryptedMsg(cipherId, iv, encryptedMsg, 0, encryptedMsg.length);
    }

    public void setLastOutboundEncryptedMsg(int cipherId, byte[] iv, byte[] encryptedMsg, int offset, int length) {
        setLastMsg(MsgType.OUTBOUND_ENCRYPTED, cipherId, iv, encryptedMsg, offset, length);
    }

    public void setLastOutboundSignedMsg(int cipherId, byte[] iv, byte[] signedMsg) {
        setLastOutboundSignedMsg(cipherId, iv, signedMsg, 0, signedMsg.length);
    }

    public void setLastOutboundSignedMsg(int cipherId, byte[] iv, byte[] signedMsg, int offset, int length) {
        setLastMsg(MsgType.OUTBOUND_SIGNED, cipherId, iv, signedMsg, offset, length);
    }

    public synchronized void logStateAndReset() {
        if (CipherSession.getState() != 0) {
            if (m_dumpEnabled) {
                s_logger.info("==========================================");
                s_logger.info("Last signed/encrypted messages per cipher:");
                s_logger.info("==========================================");
                m_lastMsgsPerCipher.forEach((cipherId, lastMsgsPerCipher)-> {
                    // Prints the count as total/logon index, with -1 when no logon index was
                    // marked.
                    s_logger.info("cipherId={},msgCount={}/{}", cipherId, m_cipherIdToMsgCount.get(cipherId), m_cipherIdToLogonMsgIndex.getOrDefault(cipherId, -1));
                    lastMsgsPerCipher.forEach((msgType, timestampedAndIVAndMsg) -> {
                        s_logger.info("msgType={},timestamp={},iv=\n{}\nmsg=\n{}", msgType, timestampedAndIVAndMsg.getTimestamp(),
                                obtator.jutils.ByteFormatter.format(timestampedAndIVAndMsg.getKey()), obtator.jutils.ByteFormatter.format(timestampedAndIVAndMsg.getData()));
                    });
                });
            }
        }
        // Clears the messages whether or not anything was logged.
        m_lastMsgsPerCipher.clear();
    }

    private synchronized void setLastMsg(MsgType msgType, int cipherId, byte[] iv, byte[] msg, int off, int len) {
        // compute runs under the lock, so looking up, creating and storing the entry happen as one
        // step per cipher.
        m_lastMsgsPerCipher.compute(cipherId, (k, v) -> {
            int mode = CipherSession.getState();
            Map<MsgType, KeyMaterial> map;
            if (mode != 0) {
                // Under a nonzero state, the first message for a cipher gets a fresh ordered map.
                if (v == null) {
                    map = new LinkedHashMap<>();
                    if (mode == 0) {
                        map = v;
                    }
                } else {
                    map = v;
                }
            } else {
                map = v;
            }
            // put replaces any earlier entry of the same kind, so only the latest message per kind
            // is kept.
            map.put(msgType, new KeyMaterial(msg, off, len, iv));
            return map;
        });
    }
}
