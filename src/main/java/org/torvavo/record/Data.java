package org.torvavo.record;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the DNS record data classes beside it (as the record data of MiniDNS, org.minidns.record.Data):
 * each writes its data to a stream.
 */
public abstract class Data {

    public abstract void serialize(DataOutputStream dos) throws IOException;
}
