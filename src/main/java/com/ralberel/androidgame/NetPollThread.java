/*
 * Background loop that, until stopped is set, handles any pending connect request on a MyNet and
 * then polls it, pausing 100 ms per pass.
 */
package com.ralberel.androidgame;

final class NetPollThread
extends Thread
{
  private MyNet net;
  /**
   * Volatile so that a write from another thread ends the loop at its next check.
   */
  volatile boolean stopped = false;
  
  NetPollThread(MyNet net) {
this.net = net;
  }
  @Override
  public final void run()
  {
	while (!this.stopped)
	{  		 
if(net.connectRequested) 
{
	 // Cleared before acting so that one request is handled once; mode 0 connects, and any other
	 // mode only reports network state codes 0 or 1 in a message box.
	 net.connectRequested = false; 
	if(net.connectMode == 0 )
 net.startConnect();
		 else  {
			 int code =net.app.getNetState();
			 if (code == 0) 
			 MyApp.showMessageBox("网络没开启",code,0);
					else if (code == 1)
					 MyApp.showMessageBox("连接服务器失败",code,0);
		 } 
}
net.poll();
try
{
	Thread.sleep(100L); 
     
}
catch (Exception e)
{
e.printStackTrace();
}
}
  }
}
