// Stand-in for the xmate ORM's checked exception.
package core.xmate.db;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
