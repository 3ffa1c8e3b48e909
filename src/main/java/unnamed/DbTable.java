package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** The table a class's records are kept in by FinalDb; without it, the class name with '_' for '.'. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbTable {
    String name();
}
