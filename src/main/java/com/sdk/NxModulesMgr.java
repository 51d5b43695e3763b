/*
 * Creates one handler per platform feature and exposes each through a public static final field
 * typed by its module interface. All fields are set once, during class initialisation, by private
 * factory methods called on a single instance held by a nested holder class.
 */
package com.sdk;

import com.sdk.handle.NxCollectHandler;
import com.sdk.handle.NxFacebook;
import com.sdk.handle.NxGameSystem;
import com.sdk.handle.NxGoogleHandler;
import com.sdk.handle.NxPlatform;
import com.sdk.handle.NxPushSystem;
import com.sdk.handle.NxTwitter;
import com.sdk.modules.ICollect;
import com.sdk.modules.IFacebook;
import com.sdk.modules.IGameSystem;
import com.sdk.modules.IGoogle;
import com.sdk.modules.IPlatform;
import com.sdk.modules.IPushSystem;
import com.sdk.modules.ITwitter;

public class NxModulesMgr {
	
	public static final ICollect collect = NxJNIMgrSelf.INSTANCE
			.getCollectModule();
	public static final IGameSystem general = NxJNIMgrSelf.INSTANCE
			.getGeneralModule();
	public static final IPlatform platform = NxJNIMgrSelf.INSTANCE
			.getPlatFormModule();
	public static final IFacebook facebook = NxJNIMgrSelf.INSTANCE
			.getFacebookModule();
	public static final IGoogle google = NxJNIMgrSelf.INSTANCE
			.getGoogleModule();
	public static final ITwitter mTwitter = NxJNIMgrSelf.INSTANCE
			.getTwitterModule();
	public static final IPushSystem push = NxJNIMgrSelf.INSTANCE
			.getPushModule();
	
	/**
	 * Holds the instance whose factory methods fill the static fields above; the first read of
	 * INSTANCE initialises this holder, which runs the constructor before any of those fields are
	 * set.
	 */
	private static class NxJNIMgrSelf {
		private static final NxModulesMgr INSTANCE = new NxModulesMgr();
	}
	
	private ICollect getCollectModule(){
		
		return new NxCollectHandler();
	}
	
	private IGameSystem getGeneralModule(){
		return new NxGameSystem();
	}
	
	private IPlatform getPlatFormModule(){
		return new NxPlatform();
	}
	
	private IFacebook getFacebookModule(){
		return new NxFacebook();
	}
	
	private IGoogle getGoogleModule(){
		return new NxGoogleHandler();
	}
	
	private ITwitter getTwitterModule(){
		return new NxTwitter();
	}
	
	private IPushSystem getPushModule(){
		return new NxPushSystem();
	}
	
	/**
	 * The body is empty, but calling this static method still forces class initialisation, so all
	 * handlers exist once it returns.
	 */
	public static final void Init(){
		
	}
}
