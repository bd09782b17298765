/**
 * An empty class that gives the lib module a main source file.
 */
class Lib {
}
