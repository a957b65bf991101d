/*
 * A plain holder of four public strings, with no behaviour.
 */
package com.lanvedor.alignit.game;

public class UserProfile
{
   /**
    * Public text fields, null until assigned; nothing here fills them.
    */
   public String userName;
   public String email;
   public String googlePlusTokenId;
   public String imageUrl;
}
