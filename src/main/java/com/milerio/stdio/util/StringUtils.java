/*
 * Static helpers for strings: null-safe comparison and emptiness tests, turning a flat JSON object
 * into a map, joining arrays with a separator, percent-encoding raw bytes and expanding Java-style
 * backslash escapes. The methods are independent of each other except that joinNonEmpty uses
 * isNullOrEmpty to decide which items to keep. None of them holds state, so they can be called in
 * any order.
 */
package com.milerio.stdio.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StringUtils 
{
  /**
   * True when both are null or both hold equal text; a null first argument with a non-null second
   * gives false without calling equals.
   */
  public static boolean equalsNullSafe(String s1, String s2)
  {
    return (s1 == null && s2 == null) || (s1 != null && s1.equals(s2));
  }
  
  public static boolean isNullOrEmpty(String text)
  {
    return text == null || text.length() == 0;
  }
  
  /**
   * Parses a JSON object into a map of its keys to string values.
   */
  public static Map parseJsonToMap(String json)
  {
    Map result = new HashMap();
    // If parsing or a value lookup throws NullPointerException or JSONException, the map filled so
    // far is returned instead of the exception, so bad input yields an empty or partial map.
    try
    {
      JSONObject object = new JSONObject(json);
      for (Iterator iterator = object.keys(); iterator.hasNext();)
      {
        String key = (String)iterator.next();
        result.put(key, object.getString(key));
      }
    }
    catch(NullPointerException exception) 
    { 
      // do nothing 
    }
    catch (JSONException exception) 
    { 
      // do nothing 
    } 
    return result;
  }
  
  /**
   * The separator goes only between items, e.g. {"a","b","c"} with "," gives "a,b,c"; an empty
   * array gives "" and a null item is written as "null".
   */
  public static String join(String[] items, String separator)
  {
    StringBuilder joined = new StringBuilder();
    for (int index = 0; index < items.length; index++)
      joined.append((index == 0 ? "" : separator) + items[index]);
    
    return joined.toString();
  }
  
  /**
   * Null and empty items are dropped before any separator is placed, so {"a","","b"} with ","
   * gives "a,b"; testing the builder's length means the first kept item gets no separator.
   */
  public static String joinNonEmpty(String[] items, String separator)
  {
    StringBuilder joined = new StringBuilder();
    for (int index = 0; index < items.length; index++)
    {
      if (!isNullOrEmpty(items[index]))
        joined.append((joined.length() == 0 ? "" : separator) + items[index]);
    }
    
    return joined.toString();
  }

  public static String urlEncode(byte[] unsafe)
  {
    if (unsafe == null || unsafe.length <= 0)
      return "";

    // Unreserved ASCII chars that need not be encoded: -, ., _, ~, a-z, A-Z, 0-9
    StringBuilder safe = new StringBuilder(unsafe.length * 3);
    // Each byte outside the unreserved set becomes % plus two uppercase hex digits, e.g. a space,
    // 0x20, becomes %20; bytes of 0x80 and above are negative in Java, fail every range test and
    // are formatted as their unsigned value, so 0xC3 gives %C3.
    for (int i = 0; i < unsafe.length; i++)
    {
      boolean isUnreserved = 
          (unsafe[i] >= 0x30 && unsafe[i] <= 0x39)
          || (unsafe[i] >= 0x61 && unsafe[i] <= 0x7A)
          || (unsafe[i] >= 0x41 && unsafe[i] <= 0x5A)
          || unsafe[i] == 0x2D || unsafe[i] == 0x5F
          || unsafe[i] == 0x2E || unsafe[i] == 0x7E;
      
      if (isUnreserved)
        safe.append((char)unsafe[i]);
      else
        safe.append(String.format("%%%02X", unsafe[i]));
    }
    return safe.toString();
  }
  
  /**
   * Copies characters, replacing a backslash and what follows it by one character; i is moved past
   * each consumed character so the loop's own increment lands on the next unread one. A lone
   * trailing backslash is treated as an escaped backslash and written once.
   */
  public static String unescapeJava(String value) {
    final StringBuilder out = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {

      char prev = value.charAt(i);

      if (prev == '\\') {
        char next;
        if (i == value.length() - 1) {
          // backslash is the last char
          next = '\\';
        }
        else {
          next = value.charAt(i + 1);
        }

        // try to parse octal digits
        if (next >= '0' && next <= '7') {
          // Up to three octal digits are read, e.g. \101 gives 65, the letter A; i ends on the
          // last digit used, so a fourth digit stays ordinary text.
          String octal = String.valueOf(next);
          if (++i < value.length()-1 && value.charAt(i + 1) >= '0' && value.charAt(i + 1) <= '7') {
            octal += value.charAt(++i);
            if (i < value.length()-1 && value.charAt(i + 1) >= '0' && value.charAt(i + 1) <= '7') {
              octal += value.charAt(++i);
            }
          }
          
          prev = (char)Integer.parseInt(octal, 8);
        }
        else {
          // check for other escapes
          switch (next) {
            case '"': prev = '\"'; i++; break;
            case '\'': prev = '\''; i++; break;
            case '\\': prev = '\\'; i++; break;
            case 'b': prev = '\b'; i++; break;
            case 'f': prev = '\f'; i++; break;
            case 'n': prev = '\n'; i++; break;
            case 'r': prev = '\r'; i++; break;
            case 't': prev = '\t'; i++; break;
            // \xHH needs two characters after the x; with fewer left, only x is written and the
            // backslash is dropped.
            case 'x':
              if (i < value.length()-3) {
                prev = (char) Integer.parseInt(""+value.charAt(i+2) + value.charAt(i+3), 16);
                i += 3;
              }
              else {
                prev = 'x';
                i++;
              }
              break;
            case 'u' : 
              if (i < value.length()-5) {
                prev = (char) Integer.parseInt(""+value.charAt(i+2) + value.charAt(i+3) + value.charAt(i+4) + value.charAt(i+5), 16);
                i += 5;
              }
              else {
                prev = 'u';
                i++;
              }
              break;
              
            default:
              // unknown escape: keep the backslash and skip the escaped char
              i++;
              break;
          }
        }
      }
      
      out.appendCodePoint(prev);
    }
    
    return out.toString();
  }  
}
