package o5;

import kotlin.coroutines.Continuation;

/**
 * Interface with one method, a, which takes a Continuation and returns Object.
 */
public interface g_2 {
    Object a(Continuation continuation);
}
