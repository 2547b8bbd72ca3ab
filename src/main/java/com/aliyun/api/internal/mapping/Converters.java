package com.aliyun.api.internal.mapping;

import com.aliyun.api.AliyunResponse;
import com.taobao.api.ApiException;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;
import com.taobao.api.internal.mapping.Reader;
import com.taobao.api.internal.util.StringUtils;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fills response and domain objects from a Reader by reflection. Each writable bean property is
 * matched to a same-named field, and that field's annotations choose the JSON key.
 */
public class Converters {

    /**
     * Applies to every conversion in the JVM. When true, a present value of the wrong JSON type
     * throws instead of being coerced or dropped.
     */
    public static boolean isCheckJsonType = false;

    /**
     * These properties are declared on AliyunResponse itself, and getDeclaredField on a subclass
     * does not see inherited fields.
     */
    private static final Set<String> baseFields = new HashSet<String>();

    /**
     * Keyed by class name plus property name; a race only repeats the same lookup.
     */
    private static final Map<String, Field> fieldCache = new ConcurrentHashMap<String, Field>();

    static {
        baseFields.add("errorCode");
        baseFields.add("message");
        baseFields.add("body");
        baseFields.add("params");
        baseFields.add("success");
    }

    private Converters() {
    }

    /**
     * Needs a no-argument constructor. Any failure (missing field, oversized number, unparseable
     * date) is wrapped in ApiException and aborts the whole object.
     */
    public static <T> T convert(Class<T> clazz, final Reader r) throws ApiException {
        try {
            T obj = clazz.newInstance();

            BeanInfo beanInfo = Introspector.getBeanInfo(clazz);
            PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();


            for (PropertyDescriptor prop : props) {
                Method setter = prop.getWriteMethod();
                if (setter == null) {
                    continue;
                }
                String name = prop.getName();
                String listName = null;
                Field field = null;
                if (baseFields.contains(name) && AliyunResponse.class.isAssignableFrom(clazz)) {
                    field = getField(AliyunResponse.class, prop);
                } else {
                    field = getField(clazz, prop);
                }
                ApiField anno = field.getAnnotation(ApiField.class);
                if (anno != null) {
                    name = anno.value();
                }
                ApiListField listAnno = field.getAnnotation(ApiListField.class);
                if (listAnno != null) {
                    listName = listAnno.value();
                }


                // A list may appear only under its wrapper key, so both names are tried before
                // skipping.
                if (!r.hasReturnField(name)) {
                    if (listName == null || !r.hasReturnField(listName)) {
                        continue;
                    }
                }

                if (String.class.isAssignableFrom(field.getType())) {//String
                    Object object = r.getPrimitiveObject(name);
                    if (object instanceof String) {
                        setter.invoke(obj, object.toString());
                    } else {
                        if (isCheckJsonType && object != null) {
                            throw new ApiException(name + " is not a String");
                        }
                        // Lenient mode: non-String values are stored through toString, and null
                        // becomes an empty string.
                        if (object != null) {
                            setter.invoke(obj, object.toString());
                        } else {
                            setter.invoke(obj, "");
                        }
                    }
                    continue;
                }
                if (Long.class.isAssignableFrom(field.getType())) {//Long
                    Object object = r.getPrimitiveObject(name);
                    if (object instanceof Long) {
                        setter.invoke(obj, (Long) object);
                    } else {
                        if (isCheckJsonType && object != null) {
                            throw new ApiException(name + " is not a Number(Long)");
                        }
                        // Non-numeric values leave the field unset. A numeric string beyond the
                        // Long range makes Long.valueOf throw, failing the whole conversion.
                        if (StringUtils.isNumeric(object)) {
                            setter.invoke(obj, Long.valueOf(object.toString()));
                        }
                    }
                    continue;
                }
                if (Integer.class.isAssignableFrom(field.getType())) {//Integer
                    Object object = r.getPrimitiveObject(name);
                    if (object instanceof Integer) {
                        setter.invoke(obj, (Integer) object);
                    } else {
                        if (isCheckJsonType && object != null) {
                            throw new ApiException(name + " is not a Number(Integer)");
                        }
                        if (StringUtils.isNumeric(object)) {
                            setter.invoke(obj, Integer.valueOf(object.toString()));
                        }
                    }
                    continue;
                }
                if (Boolean.class.isAssignableFrom(field.getType())) {//Boolean
                    Object object = r.getPrimitiveObject(name);
                    if (object instanceof Boolean) {
                        setter.invoke(obj, (Boolean) object);
                    } else {
                        if (isCheckJsonType && object != null) {
                            throw new ApiException(name + " is not a Boolean");
                        }
                        if (object != null) {
                            // Boolean.valueOf gives true only for "true" in any case, so "1" or
                            // "yes" become false.
                            setter.invoke(obj, Boolean.valueOf(object.toString()));
                        }
                    }
                    continue;
                }
                if (Double.class.isAssignableFrom(field.getType())) {//Double
                    Object object = r.getPrimitiveObject(name);
                    // Only an actual Double is stored; integers and numeric strings are dropped
                    // silently.
                    if (object instanceof Double) {
                        setter.invoke(obj, (Double) object);
                    } else {
                        if (isCheckJsonType && object != null) {
                            throw new ApiException(name + " is not a Double");
                        }
                    }
                    continue;
                }
                // Must stay after the Long, Integer and Double checks, since those are Number
                // subclasses and would lose their coercion here.
                if (Number.class.isAssignableFrom(field.getType())) {//Number
                    Object object = r.getPrimitiveObject(name);
                    if (object instanceof Number) {
                        setter.invoke(obj, (Number) object);
                    } else {
                        if (isCheckJsonType && object != null) {
                            throw new ApiException(name + " is not a Number");
                        }
                    }
                    continue;
                }
                if (Date.class.isAssignableFrom(field.getType())) {//Date
                    // A new formatter per property, as SimpleDateFormat is not thread-safe. Values
                    // are UTC+8 wall time, so 08:00:00 maps to midnight UTC.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    Object object = r.getPrimitiveObject(name);
                    if (object instanceof String) {
                        // Any other layout throws ParseException and fails the conversion;
                        // non-string values are ignored.
                        setter.invoke(obj, df.parse(object.toString()));
                    }
                    continue;
                }
                if (List.class.isAssignableFrom(field.getType())) {
                    Type genericType = field.getGenericType();
                    // Raw lists and lists with a wildcard or type-variable element are skipped,
                    // since the element class is unknown.
                    if (genericType instanceof ParameterizedType) {
                        Type[] typeArgs = ((ParameterizedType) genericType).getActualTypeArguments();
                        if (typeArgs != null && typeArgs.length > 0 && typeArgs[0] instanceof Class<?>) {
                            List<?> list = r.getListObjects(listName, name, (Class<?>) typeArgs[0]);
                            if (list != null) {
                                setter.invoke(obj, list);
                            }
                        }
                    }
                    continue;
                }
                Object value = r.getObject(name, field.getType());
                if (value != null) {
                    setter.invoke(obj, value);
                }
            }

            return obj;
        } catch (Exception e) {
            throw new ApiException(e);
        }
    }

    private static Field getField(Class<?> clazz, PropertyDescriptor prop) throws Exception {
        String key = clazz.getName() + "_" + prop.getName();
        Field res = fieldCache.get(key);
        if (res == null) {
            // Throws when no field of this name is declared directly on this class.
            res = clazz.getDeclaredField(prop.getName());
            fieldCache.put(key, res);
        }
        return res;
    }

}
