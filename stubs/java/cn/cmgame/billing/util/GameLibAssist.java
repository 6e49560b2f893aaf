package cn.cmgame.billing.util;

import cn.cmgame.billing.api.GameInterface;

/**
 * Stand-in for the billing SDK's GameLibAssist: it holds the sign-in listener.
 */
public class GameLibAssist {
	public static GameInterface.ILoginCallback sLoginCallback;
}
