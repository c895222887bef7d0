// Replacement for the account SDK's TLV codec (com.jolo), which no registry serves: written from
// the project's calls.
package com.jolo.fd.codec.bean;

/**
 * A response whose {@code TLVAttribute} fields come off the wire; see {@link TLVCodec}.
 */
public class BaseResp {
}
