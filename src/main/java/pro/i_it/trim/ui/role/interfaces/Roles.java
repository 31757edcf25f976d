/*
 * Groups integer role constants inside an annotation that is kept only in source.
 */
package pro.i_it.trim.ui.role.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Roles {
	/**
	 * -1 is a sentinel meaning no role, kept apart from the three real roles.
	 */
	int NONE = -1;
	int GUEST = 0;
	int MASTER = 1;
	int CLIENT = 2;
}
