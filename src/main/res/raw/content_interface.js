/* The page side of the app's bridge. The app runs this script in the page once it has loaded.
 * The page sends with the functions below (each one is AndroidInterface.postMessage(name, JSON)),
 * and hears the app's calls through CNContentInterface.on(name, fn). The app hands over the saved
 * activity data right after the script has run; then the window gets "CNContentInterfaceReady". */
(function () {
	var handlers = {};
	var ci = window.CNContentInterface = {
		activityData: null,
		send: function (name, payload) {
			AndroidInterface.postMessage(name, JSON.stringify(payload || {}));
		},
		on: function (name, fn) {
			handlers[name] = fn;
		},

		ready: function () { ci.send("ready"); },
		startSegment: function (opts) { ci.send("startSegment", opts); },
		tick: function (time, duration) { ci.send("tick", {time: time, duration: duration}); },
		complete: function (savedItems) {
			ci.send("complete", {savedItems: typeof savedItems == "string" ? savedItems : JSON.stringify(savedItems) || ""});
		},
		playAudio: function (req) { ci.send("playAudio", req); },
		stopAudio: function (req) { ci.send("stopAudio", req); },
		captureMedia: function (type) { ci.send("captureMedia", {type: type}); },
		saveScreenshot: function () { ci.send("saveScreenshot"); },

		onMediaCaptureSucceded: function (type, dataUrl) { call("onMediaCaptureSucceded", type, dataUrl); },
		onMediaCaptureFailed: function (type, reason) { call("onMediaCaptureFailed", type, reason); },
		start: function () { call("start"); },
		pause: function () { call("pause"); },
		resume: function () { call("resume"); },
		stop: function () { call("stop"); },
		setActivityData: function (data) {
			ci.activityData = data;
			call("setActivityData", data);
			window.dispatchEvent(new Event("CNContentInterfaceReady"));
		}
	};

	function call(name, a, b) {
		if (handlers[name]) {
			handlers[name](a, b);
		}
	}
})();
