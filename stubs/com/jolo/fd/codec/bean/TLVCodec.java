// Replacement for the account SDK's TLV codec (com.jolo), which no registry serves: written from
// the project's calls.
package com.jolo.fd.codec.bean;

import com.jolo.fd.codec.bean.tlv.annotation.TLVAttribute;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

/**
 * Writes and reads the {@code TLVAttribute} fields of a bean, its superclasses' included: for each
 * field that is not null, its tag (4 bytes), the value's length (4 bytes) and the value, a String
 * in its charset or a Byte as one byte. Unknown tags are skipped when read.
 */
public class TLVCodec {
    public static byte[] encode(Object bean) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    TLVAttribute attribute = field.getAnnotation(TLVAttribute.class);
                    if (attribute == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    if (value == null) {
                        continue;
                    }
                    byte[] data = value instanceof Byte ? new byte[]{(Byte) value}
                            : value.toString().getBytes(attribute.charset());
                    out.writeInt(attribute.tag());
                    out.writeInt(data.length);
                    out.write(data);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
        return bytes.toByteArray();
    }

    public static <T> T decode(byte[] wire, Class<T> type) throws IOException {
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire));
            while (in.available() > 0) {
                int tag = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                Field field = fieldOf(type, tag);
                if (field == null) {
                    continue;
                }
                field.setAccessible(true);
                if (field.getType() == Byte.class || field.getType() == byte.class) {
                    if (data.length != 1) {
                        throw new EOFException("tag " + tag + " is not one byte");
                    }
                    field.set(bean, data[0]);
                } else {
                    field.set(bean, new String(data, field.getAnnotation(TLVAttribute.class).charset()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static Field fieldOf(Class<?> type, int tag) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                TLVAttribute attribute = field.getAnnotation(TLVAttribute.class);
                if (attribute != null && attribute.tag() == tag) {
                    return field;
                }
            }
        }
        return null;
    }
}
