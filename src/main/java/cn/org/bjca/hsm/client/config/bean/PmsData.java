/*
 * Encodes and decodes the privacy-protection data as a DER SEQUENCE of three INTEGERs followed by
 * a nested SEQUENCE of UTF8Strings. One constructor takes the fields for sending, and the other
 * parses received bytes. toDEREncoded writes the same layout that the parsing constructor reads,
 * so a round trip keeps the strings in their order.
 */
package cn.org.bjca.hsm.client.config.bean;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 隐私保护请求与应答数据：
 * SEQUENCE { INTEGER flag, INTEGER keyType, INTEGER enType, SEQUENCE OF UTF8String }
 */
public class PmsData {

    private int flag;
    private int keyType;
    private int enType;
    private List<String> inDataStrList;

    public PmsData(int flag, int keyType, int enType, List<String> inDataStrList) {
        this.flag = flag;
        this.keyType = keyType;
        this.enType = enType;
        this.inDataStrList = inDataStrList;
    }

    /**
     * Fields are read by position 0 to 3. intValueExact throws if an INTEGER does not fit in an
     * int, and getInstance fails on any inner item that is not a UTF8String.
     */
    public PmsData(byte[] encoded) {
        ASN1Sequence seq = ASN1Sequence.getInstance(encoded);
        flag = ASN1Integer.getInstance(seq.getObjectAt(0)).intValueExact();
        keyType = ASN1Integer.getInstance(seq.getObjectAt(1)).intValueExact();
        enType = ASN1Integer.getInstance(seq.getObjectAt(2)).intValueExact();
        inDataStrList = new ArrayList<String>();
        for (Object item : ASN1Sequence.getInstance(seq.getObjectAt(3))) {
            inDataStrList.add(DERUTF8String.getInstance(item).getString());
        }
    }

    public byte[] toDEREncoded() throws IOException {
        ASN1EncodableVector strings = new ASN1EncodableVector();
        // An empty list still encodes as an empty inner SEQUENCE, which keeps the four-field
        // layout the parser expects.
        for (String str : inDataStrList) {
            strings.add(new DERUTF8String(str));
        }
        ASN1EncodableVector fields = new ASN1EncodableVector();
        fields.add(new ASN1Integer(flag));
        fields.add(new ASN1Integer(keyType));
        fields.add(new ASN1Integer(enType));
        fields.add(new DERSequence(strings));
        return new DERSequence(fields).getEncoded(ASN1Encoding.DER);
    }

    public int getFlag() {
        return flag;
    }

    public int getKeyType() {
        return keyType;
    }

    public int getEnType() {
        return enType;
    }

    public List<String> getInDataStrList() {
        return inDataStrList;
    }
}
