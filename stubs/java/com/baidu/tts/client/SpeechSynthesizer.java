/*
 * Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechSynthesizer. The app only names the
 * type (a field and its setter in AppContext that nothing calls), so this is the type alone.
 */
package com.baidu.tts.client;

public class SpeechSynthesizer {

	private SpeechSynthesizer() {
	}
}
