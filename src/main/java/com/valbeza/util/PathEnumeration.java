/*
 * Splits a path list on File.pathSeparator and returns each entry in turn as a String; start and
 * end bound the next entry to return.
 */
package com.valbeza.util;

import java.io.File;
import java.util.Enumeration;

// ----------------------------------------------------------------------
// PathEnumeration
// an enumeration of the entries in a path list separated by File.pathSeparator
//
public class PathEnumeration implements Enumeration
{
   String path;
   int start;
   int end;

   public boolean hasMoreElements() {
      boolean more = false;
      if ( start < path.length() ) {
         more = true;
      }
      return more;
   }

   public Object nextElement() {
      String p = path.substring(start, end);
      // Example with separator ':' and "a:b": the first call returns "a", start becomes 2, end 3;
      // the second returns "b", start becomes 4, ending it. An empty path yields nothing.
      start = end+1;
      if ( start < path.length() ) {
         end = path.indexOf(File.pathSeparator, start);
         if ( end < 0 ) {
            end = path.length();
         }
      }
      return p;
   }

   public PathEnumeration(String path) {
      this.path = path;
      start = 0;
      end = path.indexOf(File.pathSeparator);
      if ( end < 0 ) {
         end = path.length();
      }
   }
}
