package com.mindorks.placeholderview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.LongClick;
import com.mindorks.placeholderview.annotations.NonReusable;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PlaceHolderView (com.mindorks.placeholderview): a RecyclerView whose rows are the
 * objects added to it (view resolvers). A row inflates its class's @Layout; on each bind its @View
 * fields get the row's views by id, its @LongClick methods are wired to the views of their ids and
 * its @Resolve methods run. @NonReusable rows are never recycled. It starts with a vertical
 * LinearLayoutManager; callers may set their own layout manager, or their own adapter, which then
 * replaces the rows.
 */
public class PlaceHolderView extends RecyclerView {

    private final List<Object> resolvers = new ArrayList<>();
    private final ResolverAdapter resolverAdapter = new ResolverAdapter();

    public PlaceHolderView(Context context) {
        this(context, null);
    }

    public PlaceHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(resolverAdapter);
    }

    /** Appends a row for the resolver. */
    public void addView(Object resolver) {
        resolvers.add(resolver);
        resolverAdapter.notifyItemInserted(resolvers.size() - 1);
    }

    /** Removes the resolver's row; a resolver that is not listed is ignored. */
    public void removeView(Object resolver) {
        int position = resolvers.indexOf(resolver);
        if (position != -1) {
            resolvers.remove(position);
            resolverAdapter.notifyItemRemoved(position);
        }
    }

    /** A copy of the listed resolvers, in row order. */
    public List<Object> getAllViewResolvers() {
        return new ArrayList<>(resolvers);
    }

    private static int layoutOf(Object resolver) {
        Layout layout = resolver.getClass().getAnnotation(Layout.class);
        if (layout == null) {
            throw new IllegalArgumentException(resolver.getClass().getName() + " has no @Layout");
        }
        return layout.value();
    }

    /** Fills @View fields, wires @LongClick methods, then runs @Resolve methods. */
    private static void bind(final Object resolver, android.view.View row) {
        try {
            for (Class<?> c = resolver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    View view = field.getAnnotation(View.class);
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(resolver, row.findViewById(view.value()));
                    }
                }
            }
            List<Method> resolves = new ArrayList<>();
            for (Class<?> c = resolver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (final Method method : c.getDeclaredMethods()) {
                    method.setAccessible(true);
                    LongClick longClick = method.getAnnotation(LongClick.class);
                    if (longClick != null) {
                        row.findViewById(longClick.value()).setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(android.view.View v) {
                                Object handled = invoke(method, resolver);
                                return !(handled instanceof Boolean) || (Boolean) handled;
                            }
                        });
                    }
                    if (method.isAnnotationPresent(Resolve.class)) {
                        resolves.add(method);
                    }
                }
            }
            for (Method method : resolves) {
                invoke(method, resolver);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object invoke(Method method, Object resolver) {
        try {
            return method.invoke(resolver);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        }
    }

    private static class RowHolder extends ViewHolder {
        RowHolder(android.view.View itemView) {
            super(itemView);
        }
    }

    /** One row per resolver; the view type is the row's layout id. */
    private class ResolverAdapter extends Adapter<RowHolder> {

        @Override
        public int getItemViewType(int position) {
            return layoutOf(resolvers.get(position));
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            Object resolver = resolvers.get(position);
            if (resolver.getClass().isAnnotationPresent(NonReusable.class)) {
                holder.setIsRecyclable(false);
            }
            bind(resolver, holder.itemView);
        }

        @Override
        public int getItemCount() {
            return resolvers.size();
        }
    }
}
