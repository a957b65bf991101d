package com.lanvedor.alignit.game;

public class Strings
{
   /**
    * Public text fields, null until assigned; nothing here fills them.
    */
   public String titleText;
   public String bodyText;
   public String hintText;
   public String footerText;
}
