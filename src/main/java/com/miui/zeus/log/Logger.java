/*
 * Static logging entry points that share a tag prefix and a single level. The level starts at
 * LOG_DEBUG, and setDebugOn switches it between 1000 and LOG_DEBUG. Each method compares the level
 * with its own threshold before preparing the prefixed tag and, for most of them, splitting the
 * message.
 */
package com.miui.zeus.log;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

public class Logger {

   private static final int LOG_OFF = 0;

   private static final int LOG_DEBUG = 1;

   private static final int LOG_TRACE = 2;

   private static int logLevel = LOG_DEBUG;

   private static String tagPrefix = StringHelper.decode("");

   public static void setTagPrefix(String prefix) {
      tagPrefix = prefix;
   }

   public static String prefixTag(String tag) {
      return tagPrefix + tag;

   }

   /* splits the message into chunks of 3000 characters; the chunks are not written anywhere */
   private static void writeChunked(final String tag, final String message, final int type) {
      final int MAX = 3000;
      // Example: a 6500-character message gives i from 0 to 2 and ranges 0-3000, 3000-6000 and
      // 6000-6500. At exactly 6000 characters the third range is empty and begin < end skips it.
      for (int i = 0; i <= message.length() / MAX; i++) {
         int begin = i * MAX;
         int end = Math.min(message.length(), (i + 1) * MAX);
         if (begin < end) {
            message.substring(begin, end);
         }
      }
   }

   public static void logDebug(String tag, String message){
       if (logLevel >= LOG_TRACE) {
           writeChunked(prefixTag(tag),message,2);
       }
   }

   public static void logTrace(String tag, String message) {
      if (logLevel >= LOG_TRACE) {
         writeChunked(prefixTag(tag),message,2);
      }
   }
   
   public static void logVerbose(String tag, String message) {
      if (logLevel > LOG_OFF) {
         writeChunked(prefixTag(tag), message, 1);
      }
   }

   public static void logInfo(String tag, String message) {
      if (logLevel >= LOG_OFF) {
         writeChunked(prefixTag(tag), message, 0);
      }
   }

   public static void logWarning(String tag, String message, Throwable e) {
      if (logLevel >= LOG_OFF) {
         prefixTag(tag);
      }
   }

   public static void logError(String tag, String message, Throwable e) {
      if (logLevel >= 3) {
         prefixTag(tag);
      }
   }

   public static void setDebugOn(boolean debugOn) {
      // With debug on (1000) every threshold passes; with it off (1) logTrace, logDebug and
      // logError are skipped while the others still run.
      logLevel = debugOn ? 1000 : LOG_DEBUG;
   }

}
