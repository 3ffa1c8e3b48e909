package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** The column a field is kept in by FinalDb (name or value); without it, the field's name. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {
    String name() default "";

    String value() default "";
}
