/**
 * An empty class that gives the app module a main source file.
 */
class App {
}
