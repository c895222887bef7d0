// Replacement for the account SDK's TLV codec (com.jolo), which no registry serves: written from
// the project's calls.
package com.jolo.fd.codec.bean.tlv.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that goes on the wire under its tag; a String is written in its charset.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TLVAttribute {
    int tag();

    String charset() default "UTF-8";
}
