// Stand-in for the application server's own class of this name, which no registry serves: the
// unchecked exception its management API throws when the user may not perform an operation.
package weblogic.management;

public class NoAccessRuntimeException extends RuntimeException {
}
