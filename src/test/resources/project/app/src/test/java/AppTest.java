/**
 * An empty class that gives the app module a test source file.
 */
class AppTest {
}
