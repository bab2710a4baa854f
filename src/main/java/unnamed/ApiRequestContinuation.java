/*
 * Runs one of several small callbacks chosen by kind, reading two inputs, target and packet, whose
 * types depend on kind. Kind 0 passes a loading or success state to a listener. Kind 1 reads
 * HTTP/2 frames until the stream ends, then closes the connection. Kinds 7 to 11 fill path
 * parameters of an API request template. The other kinds resolve a view model class from an
 * owner's store, with parameters built from target. The casts in each branch fix what the
 * constructor must receive for that kind; if the objects are of the wrong types, call throws
 * ClassCastException.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.daldano.sdk.model.api.MediaSegmentType;

public final class ApiRequestContinuation implements Callable {
   /**
    * Picks the branch in call: 0 to 13 each have a case, and any other value, including a negative
    * byte, runs the default QuickConnectAction branch.
    */
   public final byte kind;
   public final Object target;
   public final Object packet;

   public ApiRequestContinuation(Object target, Object packet, byte kind) {
      this.kind = kind;
      this.target = target;
      this.packet = packet;
   }

   /**
    * Fixes kind to 1 and stores the connection in packet and the reader in target, matching the
    * casts in case 1.
    */
   public ApiRequestContinuation(Http2Connection connection, Http2Reader reader) {
      this.kind = 1;
      this.packet = connection;
      this.target = reader;
   }

   @Override
   public final Object call() {
      // Branches that act only by side effect return this; branches that resolve a view model
      // return the resolved object instead.
      Unit unit = Unit.INSTANCE;
      Object packet = this.packet;
      Object target = this.target;
      switch (this.kind) {
         // Idle state returns unit without touching the listener. A missing listener logs and
         // returns null instead of unit. Any state other than success, loading or idle ends in
         // Errors.unreachable and a null result.
         case 0: {
            ResultHolder holder = (ResultHolder)packet;
            State state = (State)target;
            if (state instanceof SuccessState) {
               EndResult listener = holder.listener;
               if (listener == null) {
                  Logger.error("Required value was null.");
                  return null;
               }

               listener.onSuccess((SuccessState)state);
            } else if (Equality.areEqual(state, LoadingState.INSTANCE)) {
               EndResult listener = holder.listener;
               if (listener == null) {
                  Logger.error("Required value was null.");
                  return null;
               }

               listener.onLoading();
            } else if (!Equality.areEqual(state, IdleState.INSTANCE)) {
               Errors.unreachable();
               return null;
            }

            return unit;
         }
         case 1: {
            Http2Connection connection = (Http2Connection)packet;
            Http2Reader reader = (Http2Reader)target;
            // These defaults survive only if something other than an IOException escapes the try
            // block; the finally block then closes the connection with INTERNAL_ERROR and a null
            // error.
            ErrorCode connectionCode = ErrorCode.INTERNAL_ERROR;
            ErrorCode streamCode = ErrorCode.INTERNAL_ERROR;
            IOException error = null;
            try {
               // The first frame is read with the flag set to true, and a false result means the
               // opening SETTINGS frame never arrived, which is turned into an IOException so it
               // gets the protocol-error path below.
               if (!reader.nextFrame(true, this)) {
                  throw new IOException("Required SETTINGS preface not received");
               }

               // Keeps reading until nextFrame reports no more frames; reaching the end normally
               // closes the connection with NO_ERROR and cancels its streams.
               while (reader.nextFrame(false, this)) {
               }

               connectionCode = ErrorCode.NO_ERROR;
               streamCode = ErrorCode.CANCEL;
            } catch (IOException e) {
               error = e;
               connectionCode = ErrorCode.PROTOCOL_ERROR;
               streamCode = ErrorCode.PROTOCOL_ERROR;
            } finally {
               // Runs on every exit path, so the connection and the reader are released even after
               // a failure.
               connection.close(connectionCode, streamCode, error);
               Util.closeQuietly(reader);
            }

            return unit;
         }
         case 2: {
            BaseFragment fragment = (Fragment)target;
            // Unlike kinds 3, 4, 6 and 12 to 14, this branch takes the store from the wrapped
            // value but the creation extras from target itself; kind 5 does the same.
            ViewModelStore viewModelStore = ((Fragment)((Wrapper)packet).value).getViewModelStore();
            CreationExtras extras = fragment.getDefaultExtras();
            Parameters parameters = ParamsUtil.parametersOf(fragment);
            return ViewModelResolver.resolve(Reflection.kotlinClass(ApiViewModel.class), viewModelStore, extras, null, parameters, null);
         }
         case 3: {
            BaseFragment fragment = (BaseFragment)target;
            ViewModelOwner owner = ((ViewModelHolder)packet).value.getOwner();
            ViewModelStore viewModelStore = owner.getViewModelStore();
            CreationExtras extras = owner.getDefaultExtras();
            Parameters parameters = ParamsUtil.parametersOf(fragment);
            return ViewModelResolver.resolve(Reflection.kotlinClass(LibraryViewModel.class), viewModelStore, extras, null, parameters, null);
         }
         case 4: {
            ItemViewModelHolder holder = (ItemViewModelHolder)target;
            ViewModelOwner owner = ((ItemViewModelHolder)((Wrapper)packet).value).getOwner();
            ViewModelStore viewModelStore = owner.getViewModelStore();
            CreationExtras extras = owner.getDefaultExtras();
            Parameters parameters = ParamsUtil.parametersOf(holder);
            return ViewModelResolver.resolve(Reflection.kotlinClass(ItemViewModel.class), viewModelStore, extras, null, parameters, null);
         }
         case 5: {
            BaseFragment fragment = (LoginHolder)target;
            ViewModelStore viewModelStore = ((LoginHolder)((Wrapper)packet).value).getViewModelStore();
            CreationExtras extras = fragment.getDefaultExtras();
            Parameters parameters = ParamsUtil.parametersOf(fragment);
            return ViewModelResolver.resolve(Reflection.kotlinClass(LoginViewModel.class), viewModelStore, extras, null, parameters, null);
         }
         case 6: {
            ItemHolder holder = (ItemHolder)target;
            ViewModelOwner owner = ((ItemHolderWrapper)packet).value.getOwner();
            ViewModelStore viewModelStore = owner.getViewModelStore();
            CreationExtras extras = owner.getDefaultExtras();
            Parameters parameters = ParamsUtil.parametersOf(holder);
            return ViewModelResolver.resolve(Reflection.kotlinClass(ItemViewModel.class), viewModelStore, extras, null, parameters, null);
         }
         case 7: {
            RequestBuilder builder = (RequestBuilder)target;
            // The server id is turned into text with toString, so the template becomes
            // "/authentication/server/" followed by that text.
            Map map = Collections.singletonMap("serverId", ((Fields)packet).id.toString());
            builder.withPathParams("/authentication/server/{serverId}", map);
            return unit;
         }
         case 8: {
            RequestBuilder builder = (RequestBuilder)target;
            UserServerPair pair = (UserServerPair)packet;
            String serverId = pair.serverId.toString();
            Pair serverPair = new Pair("serverId", serverId);
            String userId = pair.userId.toString();
            // Builds a two-entry map by combining the two pairs, so both placeholders in the
            // template are filled in one call.
            builder.withPathParams("/authentication/server/{serverId}/user/{userId}", MapUtil.plus(serverPair, new Pair("userId", userId)));
            return unit;
         }
         case 9: {
            RequestBuilder builder = (RequestBuilder)target;
            // Unlike the other path branches, the artifact id is placed in the map as returned,
            // without calling toString.
            Map map = Collections.singletonMap("artifactId", ((ArtifactHolder)packet).getId());
            builder.withPathParams("/license/{artifactId}", map);
            return unit;
         }
         case 10: {
            RequestBuilder builder = (RequestBuilder)target;
            // Uses the enum constant's name(), so the path segment is the constant's declared
            // name, whatever toString might return.
            Map map = Collections.singletonMap("format", ((HdrFormat)packet).name());
            builder.withPathParams("/playback/hdr-overrides/{format}", map);
            return unit;
         }
         case 11: {
            RequestBuilder builder = (RequestBuilder)target;
            Map map = Collections.singletonMap("segmentType", ((MediaSegmentType)packet).toString());
            builder.withPathParams("/playback/media-segments/{segmentType}", map);
            return unit;
         }
         case 12: {
            QuickConnectRoute route = (QuickConnectRoute)target;
            ViewModelOwner owner = ((QuickConnectRoute)((Wrapper)packet).value).getOwner();
            ViewModelStore viewModelStore = owner.getViewModelStore();
            CreationExtras extras = owner.getDefaultExtras();
            Parameters parameters = ParamsUtil.parametersOf(route);
            return ViewModelResolver.resolve(Reflection.kotlinClass(QuickConnectViewModel.class), viewModelStore, extras, null, parameters, null);
         }
         case 13: {
            QuickConnectFlow flow = (QuickConnectFlow)target;
            ViewModelOwner owner = ((QuickConnectHolder)packet).value.getOwner();
            ViewModelStore viewModelStore = owner.getViewModelStore();
            CreationExtras extras = owner.getDefaultExtras();
            Parameters parameters = ParamsUtil.parametersOf(flow);
            return ViewModelResolver.resolve(Reflection.kotlinClass(QuickConnectViewModel.class), viewModelStore, extras, null, parameters, null);
         }
         // Also receives every kind value above 13, so adding a new kind needs its own case placed
         // above this one.
         default: {
            QuickConnectAction action = (QuickConnectAction)target;
            ViewModelOwner owner = ((QuickConnectAction)((Wrapper)packet).value).getOwner();
            ViewModelStore viewModelStore = owner.getViewModelStore();
            CreationExtras extras = owner.getDefaultExtras();
            Parameters parameters = ParamsUtil.parametersOf(action);
            return ViewModelResolver.resolve(Reflection.kotlinClass(QuickConnectViewModel.class), viewModelStore, extras, null, parameters, null);
         }
      }
   }
}
