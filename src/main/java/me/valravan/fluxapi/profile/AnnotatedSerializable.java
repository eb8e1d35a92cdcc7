package me.valravan.fluxapi.profile;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A simple annotation used to mark fields that want to be added to the serializing and deserializing
 * process through {@link AnnotatedProfileCategory}. It can only be applied to fields.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnotatedSerializable {
    // This element has no default, so every annotated field must name its own prefix.
    String prefix();
}
