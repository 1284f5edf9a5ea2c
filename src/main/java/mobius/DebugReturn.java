/*
 * Empty checked exception that unwinds geometry computation back to its caller.
 */
package mobius;

  class DebugReturn extends Exception {}
