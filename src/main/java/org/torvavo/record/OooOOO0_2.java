package org.torvavo.record;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the DNS record data classes beside it (the record data of MiniDNS, org.minidns.record.Data, under
 * this name): each writes its data to a stream.
 */
public abstract class OooOOO0_2 {

    public abstract void OooO0Oo(DataOutputStream dos) throws IOException;
}
