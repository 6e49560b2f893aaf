/*
 * Its methods perform no work, and musicopen always returns 1.
 */
package com.ralberel.androidgame;

public class chongzhi
{
	public void openAlixpay(String Subject)
	{
	}
    
    public int musicopen()
    {
    	 return 1;
    }
    
    public void exitGame()
    {
    	 
    }
}
