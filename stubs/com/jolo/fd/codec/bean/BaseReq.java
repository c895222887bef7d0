// Replacement for the account SDK's TLV codec (com.jolo), which no registry serves: written from
// the project's calls.
package com.jolo.fd.codec.bean;

/**
 * A request whose {@code TLVAttribute} fields go on the wire; see {@link TLVCodec}.
 */
public class BaseReq {
}
